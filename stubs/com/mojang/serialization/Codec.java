// Stand-in for DataFixerUpper's Codec; the project only hands codecs on.
package com.mojang.serialization;

public interface Codec<A> {}
