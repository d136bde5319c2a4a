/*
 * Writes a launch request and an activate-device response to their wire format with toByteArray,
 * parses the bytes into fresh objects with parseFrom, and checks each field, including the nested
 * header message each one carries. The last test checks that a message with unset required fields
 * throws UninitializedMessageException when it is written and when it is parsed from an empty
 * buffer.
 */
package com.tencent.wmpf.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class WMPFProtoTest {

    @Test
    public void requestRoundTripsThroughWireFormat() throws IOException {
        WMPFLaunchWxaAppRequest request = new WMPFLaunchWxaAppRequest();
        request.baseRequest = new WMPFBaseRequest();
        request.baseRequest.clientApplicationId = "cn.valririo.pos";
        request.baseRequest.invokeTimestamp = 1700000000123L;
        request.appId = "wx123";
        // A negative int checks that the sign survives the encoding, not just small positive
        // values.
        request.appType = -1;
        // The non-ASCII characters make the encoded byte count differ from the string length, so
        // the checks below also cover multi-byte text.
        request.path = "pages/index?q=中文";

        byte[] data = request.toByteArray();
        // computeSize must give exactly the number of bytes that toByteArray writes.
        assertEquals(request.computeSize(), data.length);

        WMPFLaunchWxaAppRequest parsed = new WMPFLaunchWxaAppRequest();
        parsed.parseFrom(data);
        assertEquals("wx123", parsed.appId);
        assertEquals(-1, parsed.appType);
        assertEquals("pages/index?q=中文", parsed.path);
        assertEquals("cn.valririo.pos", parsed.baseRequest.clientApplicationId);
        assertEquals(1700000000123L, parsed.baseRequest.invokeTimestamp);
    }

    @Test
    public void nestedHeaderIsReadWithTheReaderOfAnotherNameSet() throws IOException {
        WMPFNotifyActivateDeviceResponse response = new WMPFNotifyActivateDeviceResponse();
        response.baseResponse = new WMPFBaseResponse();
        response.baseResponse.errCode = -2;
        response.baseResponse.errMsg = "invalid data";
        response.isActive = true;

        WMPFNotifyActivateDeviceResponse parsed = new WMPFNotifyActivateDeviceResponse();
        parsed.parseFrom(response.toByteArray());
        assertTrue(parsed.isActive);
        assertEquals(-2, parsed.baseResponse.errCode);
        assertEquals("invalid data", parsed.baseResponse.errMsg);
    }

    @Test
    public void missingRequiredFieldFailsWriteAndParse() throws IOException {
        WMPFLaunchWxaAppRequest request = new WMPFLaunchWxaAppRequest();
        try {
            // A new request has no appId, so writing must throw; fail runs only if it does not.
            request.toByteArray();
            fail("appId is required");
        } catch (net.proto.codec.UninitializedMessageException expected) {
        }
        try {
            // An empty buffer has no baseResponse, so parsing must throw rather than leave the
            // field null.
            new WMPFNotifyActivateDeviceResponse().parseFrom(new byte[0]);
            fail("baseResponse is required");
        } catch (net.proto.codec.UninitializedMessageException expected) {
        }
    }
}
