// Stand-in for the app-indexing client API (not served): a plain marker of an API a client can add.
package com.google.android.gms.common.api;

public class Api {
}
