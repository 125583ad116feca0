package com.norralix.ccs.exhibitor;

import java.io.Serializable;

/**
 * Exhibitor category. The videos filter only sends a blank one back as "catSelected".
 */
public class CatExhibitor implements Serializable {
}
