package com.eldero.android.product;

import java.io.Serializable;

/**
 * Common base of the app's entities, so they can travel in Bundles and Intents.
 */
public class BaseEntity implements Serializable {
}
