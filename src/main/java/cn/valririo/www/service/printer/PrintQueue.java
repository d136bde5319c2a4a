package cn.valririo.www.service.printer;

import cn.valririo.www.service.logging.ServiceHub;

/** Another name of the print queue ServiceHub, for the Java callers that use it. */
public class PrintQueue extends ServiceHub {
}
