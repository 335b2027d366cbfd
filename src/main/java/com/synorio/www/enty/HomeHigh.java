package com.synorio.www.enty;

/** A goods of the home list. */
public class HomeHigh extends HighReturn {
}
