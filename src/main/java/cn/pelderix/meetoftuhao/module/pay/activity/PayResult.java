/*
 * Splits a raw payment result string on a separator and picks out three fields (status, result and
 * memo) by prefix, extracting each value with parseField. A field whose prefix never appears stays
 * null, and the getters return whatever was found.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class PayResult 
{
    private String resultStatus;
    private String result;
    private String memo;
    
    public PayResult(String rawResult) 
    {
        // Null or empty input leaves all three fields null.
        if (!TextUtils.isEmpty(rawResult)) 
        {
            String[] resultParams = rawResult.split(StringDecrypter.decrypt(""));
            // Each piece is tested against all three prefixes, so a later piece with the same
            // prefix overwrites an earlier value.
            for (String resultParam : resultParams) 
            {
                if (resultParam.startsWith(StringDecrypter.decrypt(""))) 
                {
                    resultStatus = parseField(resultParam, StringDecrypter.decrypt(""));
                }
                if (resultParam.startsWith(StringDecrypter.decrypt(""))) 
                {
                    result = parseField(resultParam, StringDecrypter.decrypt(""));
                }
                if (resultParam.startsWith(StringDecrypter.decrypt(""))) 
                {
                    memo = parseField(resultParam, StringDecrypter.decrypt(""));
                }
            }
        }
    }
    
    @Override
    public String toString()
    {
        return StringDecrypter.decrypt("")+resultStatus+StringDecrypter.decrypt("")+memo+StringDecrypter.decrypt("")+result+StringDecrypter.decrypt("");
    }
 
    /**
     * Returns the text after the first occurrence of the field name plus its suffix, up to the
     * last occurrence of a closing marker. If that marker is absent, lastIndexOf gives -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private String parseField(String param, String field)
    {
        String fieldWithEqualSign = field + StringDecrypter.decrypt("");
        int index = param.indexOf(fieldWithEqualSign);
        String value = param.substring(index + fieldWithEqualSign.length(),
                param.lastIndexOf(StringDecrypter.decrypt("")));
        return value;
    }

    
    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getMemo()
    {
        return memo;
    }

    public String getResult() 
    {
        return result;
    }

}
