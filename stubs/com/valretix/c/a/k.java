/*
 * Stand-in for the Valretix ad SDK's JSON writer (see ValretixAd): an object's fields as JSON, by Gson.
 */
package com.valretix.c.a;

import com.google.gson.Gson;

public class k {
	public String b(Object object) {
		return new Gson().toJson(object);
	}
}
