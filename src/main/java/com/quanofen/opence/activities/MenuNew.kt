/*
 * Menu tree node holding a title, an optional view-controller id or url, children, a parent link
 * in menuTop and its depth in level.
 */
package com.quanofen.opence.activities

import com.quanofen.opence.models.SubNavigation
import java.util.ArrayList
import java.util.UUID

class MenuNew (
    var menuNav: SubNavigation? = null,
    var title: String,
    var idViewController: String? = null,
    var url: String? = null,

    /** Sub-menus of this menu item. */
    var subMenus: ArrayList<MenuNew>? = null,

    var typeClose: Boolean = false,

    var menuTop: MenuNew? = null,
    var level: Int ,

    var isOpen: Boolean = false
    ) {

    // Identifiant unique
    var menuID = UUID.randomUUID().toString();

    /**
     * Fills title, target id and url from the SubNavigation, and its isParent flag becomes
     * typeClose.
     */
    constructor(menuNav: SubNavigation, subMenus: ArrayList<MenuNew>? = null, isParent: Boolean = false, menuTop: MenuNew? = null, level: Int = 0) :
            this(menuNav, menuNav.libelle, menuNav.frame, menuNav.url, subMenus, isParent, menuTop, level)
}
