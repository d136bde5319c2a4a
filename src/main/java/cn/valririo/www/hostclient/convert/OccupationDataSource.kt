/*
 * Declares an empty class with no members, created lazily by ProductOccupationQuantity.
 */
package cn.valririo.www.hostclient.convert

class OccupationDataSource
