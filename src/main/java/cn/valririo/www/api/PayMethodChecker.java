package cn.valririo.www.api;

/**
 * Another name used for OnlinePayRequests; its static members are OnlinePayRequests'.
 */
public class PayMethodChecker extends OnlinePayRequests {
}
