package unnamed;

/**
 * result stays null until deliverReply fills it.
 */
public final class PendingRequest { 
    String type; 
    String tag; 
    String extra; 
    String result[]; 

    PendingRequest(String replyType, String tag, String extra) { 
        type = replyType; 
        this.tag = tag; 
        this.extra = extra; 
        result = null; 
    } 

    @Override
    public final String toString() { 
        String res = ""; 
        if(result != null) { 
            for(int i = 0; i < result.length; i++) { 
                res += (i == 0 ? "" : ",") + result[i]; 
            } 
        } 
        else { 
            res = "<null>"; 
        } 
        String resToBe; 
        // For password requests the result is left out, so it never reaches the "<<<" log line in
        // sendRequest.
        if(type.equals("GET_CLIENT_PASSWORD") || type.equals("SET_CLIENT_PASSWORD")) { 
            resToBe = "type=" + type + 
                ";tag=" + tag + 
                ";extra=" + extra; 
        } 
        else { 
            resToBe = "type=" + type + 
                ";tag=" + tag + 
                ";extra=" + extra + 
                ";result=" + res; 
        } 
        return resToBe; 
    } 
}
