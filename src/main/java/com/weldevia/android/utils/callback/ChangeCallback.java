/*
 * Callback base class with an empty onChange, so subclasses override it only when needed.
 */
package com.weldevia.android.utils.callback;

public class ChangeCallback
{
      public void onChange(String content){};
}
