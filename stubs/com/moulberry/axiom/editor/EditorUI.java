// Stand-in for Axiom's editor UI: the projection it last drew with.
package com.moulberry.axiom.editor;

public class EditorUI {
    public static Object lastProjectionMatrix;
}
