package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api, which no registry serves: the type of AppIndex.API.
 */
public class Api {
}
