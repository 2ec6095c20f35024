package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits a view and all the views below it, parents before their children.
 */
class ViewTreeWalker {

    interface ViewVisitor {
        void visit(View node);
    }

    void walk(View node, ViewVisitor visitor) {
        if (node == null) {
            return;
        }
        visitor.visit(node);
        if (node instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) node;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), visitor);
            }
        }
    }
}
