/*
 * Holds one server reply as three strings, result, message and data. Each starts as an empty
 * string, so a parse that stops early leaves the remaining fields non-null.
 */
package network.request;

public class ApiResult {

    //result
    private String result = "";

    //result message
    private String message = "";

    private String data = "";

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
