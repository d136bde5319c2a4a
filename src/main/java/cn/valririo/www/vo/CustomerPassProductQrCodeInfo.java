package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPassProductQrCodeInfo implements Serializable {
}
