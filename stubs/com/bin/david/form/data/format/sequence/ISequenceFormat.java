package com.bin.david.form.data.format.sequence;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the label of a sequence cell; the table calls format with the position. */
public interface ISequenceFormat<T> {
    String formatPosition(T position);

    String format(Object position);
}
