/*
 * Builds one row per ProfilChamps for a list view. getView hides the three value widgets, then
 * shows the one that matches champ.type. Editable text fields get an EditText whose edits are
 * written back into champ.valeur. A select field shows the label of the matching choice, an on-off
 * field shows a switch, and any other type shows read-only text that falls back to the
 * placeholder. refreshProfilChamps swaps in a new list. The click lambda receives the field and
 * its position.
 */
package com.quanofen.opence.adapters

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.quanofen.opence.R
import com.quanofen.opence.models.ProfilChamps

/**
 * Une ligne par champ du profil, selon son type ; un clic rend le champ et sa position
 */
class ProfilAdapter(private val context: Context, private var profilChampsList: ArrayList<ProfilChamps>, private val click: (ProfilChamps, Int) -> Unit) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Keeps a reference to the caller's list, not a copy, so edits written into its fields are
     * seen by the caller.
     */
    fun refreshProfilChamps(list: ArrayList<ProfilChamps>) {
        profilChampsList = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = profilChampsList.size

    override fun getItem(position: Int): Any = profilChampsList[position]

    /**
     * The row id is simply the position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row each time, so no text watcher of another field is left on a reused row
        val view = inflater.inflate(R.layout.item_profil, parent, false)
        val champ = profilChampsList[position]
        val edittextValeur = view.findViewById<EditText>(R.id.profil_edittext_valeur)
        val textviewValeur = view.findViewById<TextView>(R.id.profil_textview_valeur)
        val switchValeur = view.findViewById<SwitchCompat>(R.id.profil_switch)

        view.findViewById<TextView>(R.id.profil_textview_libelle).text = champ.libelle
        // All three widgets start hidden so that only the one chosen by the type below is shown.
        edittextValeur.visibility = View.GONE
        textviewValeur.visibility = View.GONE
        switchValeur.visibility = View.GONE

        when (champ.type) {
            "text", "textarea" -> if (champ.editable == true) {
                edittextValeur.visibility = View.VISIBLE
                if (champ.type == "textarea") {
                    // A textarea accepts multi-line input and is at least 3 lines tall, while a
                    // plain text field keeps its layout settings.
                    edittextValeur.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    edittextValeur.minLines = 3
                }
                // The text is filled before the watcher is added, so filling it does not write
                // back into champ.valeur.
                edittextValeur.setText(champ.valeur)
                edittextValeur.hint = champ.placeholder
                // The typed text is kept in the field, which is what the send button posts
                edittextValeur.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        champ.valeur = s.toString()
                    }
                })
            } else {
                showText(textviewValeur, champ.valeur, champ.placeholder)
            }
            "select" -> showText(textviewValeur, champ.liste_choix?.firstOrNull { it.key == champ.valeur }?.value, champ.placeholder)
            "on-off" -> {
                switchValeur.visibility = View.VISIBLE
                // The switch is on only when valeur is exactly "1"; null, "0" or any other value
                // leaves it off.
                switchValeur.isChecked = champ.valeur == "1"
            }
            else -> showText(textviewValeur, champ.valeur, champ.placeholder)
        }

        // The lambda captures this row's champ and position, so the callback gets the field that
        // was tapped.
        view.setOnClickListener { click(champ, position) }
        return view
    }

    private fun showText(textView: TextView, valeur: String?, placeholder: String?) {
        textView.visibility = View.VISIBLE
        // A null or empty value shows the placeholder: valeur "" with placeholder "Ville" shows
        // "Ville".
        textView.text = if (valeur.isNullOrEmpty()) placeholder else valeur
    }
}
