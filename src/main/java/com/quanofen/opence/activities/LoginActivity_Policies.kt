/*
 * Shows a PanelPoliciesFragment, built from the title and item, over LoginActivity without a tag.
 */
package com.quanofen.opence.activities

import com.quanofen.opence.fragments.PanelPoliciesFragment

fun LoginActivity.loginActivityPolicies(item: Int, title: String){
    val panelPoliciesFragment = PanelPoliciesFragment.newInstance(title, item)
    panelPoliciesFragment.show(supportFragmentManager, null)
}
