/*
 * Declares an empty marker interface with no members for recording services.
 */
package com.pelvalio.running.service;

public interface IRecordService {
}
