/*
 * Thin helpers that show a Toast immediately, either from a string resource id or from text, with
 * a short or long duration. Like any Toast, they must be called where a Looper is available, as in
 * the share listeners.
 */
package com.telvivo.recordnote.android.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class Msgs {

   public static void shortToast(@NonNull Context ctxt, int resId) {
      Toast.makeText(ctxt, resId, Toast.LENGTH_SHORT).show();
   }

   public static void shortToast(@NonNull Context ctxt, CharSequence txt) {

      Toast.makeText(ctxt, txt, Toast.LENGTH_SHORT).show();
   }

   public static void longToast(@NonNull Context ctxt, int resId) {
      Toast.makeText(ctxt, resId, Toast.LENGTH_LONG).show();
   }

   public static void longToast(@NonNull Context ctxt, CharSequence txt) {
      Toast.makeText(ctxt, txt, Toast.LENGTH_LONG).show();
   }
}
