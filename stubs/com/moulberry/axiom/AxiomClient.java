// Stand-in for Axiom's client: whether its editor is active.
package com.moulberry.axiom;

public class AxiomClient {
    public static boolean editorOpen;

    public static boolean isAxiomActive() {
        return editorOpen;
    }
}
