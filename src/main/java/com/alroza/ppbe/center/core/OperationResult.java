/*
 * Four possible outcomes of an operation, carried without any extra data.
 */
package com.alroza.ppbe.center.core;

public enum OperationResult {
    FAILED,
    EXIST,
    SUCCESS,
    ABORT;

}
