package com.bin.david.form.exception;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): thrown on a bad table setting. */
public class TableException extends RuntimeException {
    public TableException(String message) {
        super(message);
    }
}
