// Stand-in for Axiom's editor UI (Axiom is not served here): the projection it last drew with.
package com.moulberry.axiom.editor;

public class EditorUI {
    public static Object lastProjectionMatrix;
}
