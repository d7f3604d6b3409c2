/*
 * Callback for a click, reporting a string key and a list position.
 */
package com.lornera.communitysecurity.Listener;

public interface ButtonClickListener {
    public void buttonClicked(String key,int position);
}
