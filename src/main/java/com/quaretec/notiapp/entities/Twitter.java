/*
 * Names an ArrayList of Tweet as its own type and adds only a serial version id.
 */
package com.quaretec.notiapp.entities;

import java.util.ArrayList;

public class Twitter extends ArrayList<Tweet> {

	private static final long serialVersionUID = 1L;

}
