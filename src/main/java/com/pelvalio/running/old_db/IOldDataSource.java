/*
 * Declares no methods, and OldDataSourceImpl does not implement it.
 */
package com.pelvalio.running.old_db;

public interface IOldDataSource {

}
