package cn.valririo.www.hardware.cloudprint.sender

/**
 * The sender of each cloud printer brand (1 to 4); its requests fail with an error until the
 * address of the brand's service is set.
 */
object CloudPrinterRegistry {
    private val serverUrls = HashMap<Int, String>()

    @JvmStatic
    fun setServerUrl(brand: Int, url: String) {
        serverUrls[brand] = url
    }

    @JvmStatic
    fun getSender(brand: Int): CloudPrinter? {
        if (brand !in 1..4) return null
        return CloudPrinter(brand, serverUrls[brand])
    }
}
