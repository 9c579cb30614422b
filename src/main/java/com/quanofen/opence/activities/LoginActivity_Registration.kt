/*
 * Shows a PanelRegistrationFragment, built from the title and item, over LoginActivity without a
 * fragment tag.
 */
package com.quanofen.opence.activities

import com.quanofen.opence.fragments.PanelRegistrationFragment

fun LoginActivity.loginActivityRegistration(item: Int, title: String){
    val panelRegistrationFragment = PanelRegistrationFragment.newInstance(title, item)
    panelRegistrationFragment.show(supportFragmentManager, null)
}
