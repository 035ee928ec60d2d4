// Stand-in for the vendor SDK volley fork's AuthFailureError: authentication of a request failed.
package com.talvefen.sdk.volley;

public class AuthFailureError extends VolleyError {
}
