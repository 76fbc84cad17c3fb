package com.solsabex.framework.database;

import java.io.Serializable;

/** Base of the objects kept as rows of a {@link BaseTable}. */
public class BaseItem implements Serializable {
}
