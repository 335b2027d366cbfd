package com.synorio.www.enty;

/** A category title of the home list, as the category popup shows it. */
public class HighReturnGrid extends ClassifyOne {
}
