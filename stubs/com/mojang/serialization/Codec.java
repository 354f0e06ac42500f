// Stand-in for DataFixerUpper's Codec (not served here); the project only hands codecs on.
package com.mojang.serialization;

public interface Codec<A> {}
