/*
 * Empty subclass that exposes the inherited pay entry activity at this package's wxapi path.
 */
package com.u776.poke.android.vs.wxapi;

import com.jaltalin.paysdk.HNWXPayEntryActivity;

public class WXPayEntryActivity extends HNWXPayEntryActivity  {
}
