/*
 * Keeps the app's session state in one private SharedPreferences file: the login token, the
 * identification and profile results as Gson JSON, theme colours, names, URLs, another token and
 * two flags. Every nullable string setter goes through putString, so passing null removes the key
 * and the matching getter falls back to its default. Object getters parse the stored JSON on each
 * call, so changes to a returned object are not saved until it is passed back to its setter.
 */
package com.quanofen.opence.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quanofen.opence.models.IdentificationResult;
import com.quanofen.opence.models.ProfilResult;

/**
 * Préférences partagées de l'application. Les objets sont gardés en JSON, et null efface une valeur.
 */
public class Preferences {

    /**
     * Every instance opens the file by this name, so a Preferences built from any Context of the
     * app sees the same values.
     */
    private static final String PREFS_NAME = "opence_preferences";
    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    private static final String JETON = "jeton";
    private static final String IDENTIFICATION = "identification";
    private static final String COLOR_CE = "color_ce";
    private static final String COLOR_SOMBRE = "color_sombre";
    private static final String NOM_CE = "nom_ce";
    private static final String URL_LOGO = "url_logo";
    private static final String URL_PHOTO = "url_photo";
    private static final String FIREBASE_TOKEN = "firebase_token";
    private static final String REMEMBER_ME = "remember_me";
    private static final String DID_CLEAR_GLIDE = "did_clear_glide";
    private static final String PROFIL_RESULT = "profil_result";
    private static final String PICTOS_RESULT = "pictos_result";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removing the key instead of storing null makes a cleared value read back exactly like one
     * never set. Each call opens its own editor, and apply() updates memory at once while writing
     * to disk in the background.
     */
    private void putString(String key, @Nullable String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Nullable
    public String getJeton() { return prefs.getString(JETON, null); }

    public void setJeton(@Nullable String jeton) { putString(JETON, jeton); }

    @Nullable
    public IdentificationResult getIdentification() {
        // Gson returns null for a null string, so a missing identification reads back as null
        // rather than failing.
        return gson.fromJson(prefs.getString(IDENTIFICATION, null), IdentificationResult.class);
    }

    public void setIdentification(@Nullable IdentificationResult identification) {
        putString(IDENTIFICATION, identification == null ? null : gson.toJson(identification));
    }

    @Nullable
    public String getColorCe() { return prefs.getString(COLOR_CE, null); }

    public void setColorCe(@Nullable String colorCe) { putString(COLOR_CE, colorCe); }

    @Nullable
    public String getColorSombre() { return prefs.getString(COLOR_SOMBRE, null); }

    public void setColorSombre(@Nullable String colorSombre) { putString(COLOR_SOMBRE, colorSombre); }

    @Nullable
    public String getNomCE() { return prefs.getString(NOM_CE, null); }

    public void setNomCE(@Nullable String nomCE) { putString(NOM_CE, nomCE); }

    @Nullable
    public String getUrlLogo() { return prefs.getString(URL_LOGO, null); }

    public void setUrlLogo(@Nullable String urlLogo) { putString(URL_LOGO, urlLogo); }

    /**
     * Unlike the other string getters, this one returns an empty string, not null, when no photo
     * URL is stored.
     */
    @Nullable
    public String getUrlPhoto() { return prefs.getString(URL_PHOTO, ""); }

    public void setUrlPhoto(@Nullable String urlPhoto) { putString(URL_PHOTO, urlPhoto); }

    @Nullable
    public String getFirebaseToken() { return prefs.getString(FIREBASE_TOKEN, null); }

    public void setFirebaseToken(@Nullable String firebaseToken) { putString(FIREBASE_TOKEN, firebaseToken); }

    /**
     * Both boolean flags read false until set.
     */
    public boolean getRememberMe() { return prefs.getBoolean(REMEMBER_ME, false); }

    /**
     * Booleans cannot be null, so they skip putString and are always written.
     */
    public void setRememberMe(boolean rememberMe) { prefs.edit().putBoolean(REMEMBER_ME, rememberMe).apply(); }

    public boolean getDidClearGlide() { return prefs.getBoolean(DID_CLEAR_GLIDE, false); }

    public void setDidClearGlide(boolean didClearGlide) { prefs.edit().putBoolean(DID_CLEAR_GLIDE, didClearGlide).apply(); }

    @Nullable
    public ProfilResult getProfilResult() {
        return gson.fromJson(prefs.getString(PROFIL_RESULT, null), ProfilResult.class);
    }

    public void setProfilResult(@Nullable ProfilResult profilResult) {
        putString(PROFIL_RESULT, profilResult == null ? null : gson.toJson(profilResult));
    }

    /**
     * Kept as raw text; unlike the two result objects, it is not parsed here.
     */
    @Nullable
    public String getPictosResult() { return prefs.getString(PICTOS_RESULT, null); }

    public void setPictosResult(@Nullable String pictosResult) { putString(PICTOS_RESULT, pictosResult); }
}
