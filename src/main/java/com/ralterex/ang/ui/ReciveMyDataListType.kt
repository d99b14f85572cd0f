/*
 * Gson type token that keeps the ArrayList<String> element type for JSON deserialization.
 */
package com.ralterex.ang.ui

import com.google.gson.reflect.TypeToken

class ReciveMyDataListType: TypeToken<ArrayList<String>>() {}
