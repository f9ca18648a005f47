/*
 * Inherits all behaviour from UnityPlayerNativeActivity and adds nothing of its own.
 */
package com.taltano.slots.android.free;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
   
}
