/*
 * Declares a single refresh() callback for components that can reload.
 */
package com.duapps.resultcard.adbase;

public interface Refreshable {
    public void refresh();
}
