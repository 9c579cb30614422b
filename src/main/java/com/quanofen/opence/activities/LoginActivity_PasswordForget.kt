/*
 * Shows a PanelPasswordForgetFragment, built from the title and item, over LoginActivity without a
 * tag.
 */
package com.quanofen.opence.activities

import com.quanofen.opence.fragments.PanelPasswordForgetFragment

fun LoginActivity.loginActivityPasswordForget(item: Int, title: String){
    val panelPasswordForgetFragment = PanelPasswordForgetFragment.newInstance(title, item)
    panelPasswordForgetFragment.show(supportFragmentManager, null)
}
