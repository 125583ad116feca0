package com.norralix.ccs.exhibitor;

/**
 * Held by the videos filter screen; no exhibitor data is stored in this app.
 */
public class CatExhibitorDAOImplem {
}
