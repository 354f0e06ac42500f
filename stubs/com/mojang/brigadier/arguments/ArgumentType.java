// Stand-in for Brigadier's ArgumentType (not served here).
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {}
