/*
 * Severity of a status check. The constructor value is not stored as a property.
 */
package cn.valririo.www.hardware.status

enum class ResultLevel(value: Int) {
    SUCCESS(0),
    FAILED(1),
    WARNING(2)
}
