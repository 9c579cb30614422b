package com.quanofen.opence;

/**
 * Configuration de la compilation : cette application est construite pour la déclinaison "superce".
 */
public final class BuildConfig {
    public static final String FLAVOR = "superce";
}
