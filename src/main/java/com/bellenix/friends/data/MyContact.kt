/*
 * Plain holder for one listed contact; only position can change later.
 */
package com.bellenix.friends.data

class MyContact(val id: String, val name: String, val phone_number: String, var position: Int)
