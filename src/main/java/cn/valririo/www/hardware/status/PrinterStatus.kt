package cn.valririo.www.hardware.status

/**
 * Normal is 0 and every fault has its own negative code. Unknown (-1) is reported when the printer
 * sent back no bytes.
 */
enum class PrinterStatus(state: Int) {
    Normal(0),
    Unknown(-1),

    // offline (real time status)
    Offline(-2),
    // online error recovery (real time status)
    OnlineErrorRecovery(-3),
    // mechanical error (real time status)
    MechanicalError(-4),
    // shaft opened (real time status)
    ShaftOpened(-5),
    // error (real time status)
    Error(-6),
    // cutter position error (real time status)
    CutterPositionError(-7),
    // unrecoverable error (real time status)
    UnrecoverableError(-8),
    // recoverable error (real time status)
    RecoverableError(-9),
    // paper will run out (real time status|return status)
    PaperWillRunOut(-10),
    // paper run out (real time status|return status)
    PaperRunOut(-11),
    //正在通过按键进纸
    Feed(-12),
    //打印机供电电压过高
    VoltageOver(-13),
    //机芯过温
    TemperatureOver(-14),
    //机芯卡纸
    PaperJam(-15),
    //切刀错误
    CutterError(-16),
    //检测到用户未拿纸
    NotPickUpPaper(-17)
}
