/*
 * Empty subclass that exposes the inherited pay entry activity at this package's wxapi path.
 */
package com.u776.warcraft.android.gw.wxapi;

import com.jaltalin.paysdk.HNWXPayEntryActivity;

public class WXPayEntryActivity extends HNWXPayEntryActivity {
}
