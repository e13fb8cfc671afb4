package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class Router extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Integer tempType = null;
        Integer tempMinimumAward = null;
        if (intent != null) {
            tempType = intent.getIntExtra("type", 0) != 0 ? intent.getIntExtra("type", 0) : null;
            tempMinimumAward = intent.getIntExtra("minimumAward", 0) != 0 ? intent.getIntExtra("minimumAward", 0) : null;
        }
        final Integer type = tempType;
        final Integer minimumAward = tempMinimumAward;

        Intent intentDirect = new Intent(this,DirectAdMiddleActivity.class);
        if(type!=null)
            intentDirect.putExtra("type", type);
        if(minimumAward!=null)
            intentDirect.putExtra("minimumAward", minimumAward);
        startActivityForResult(intentDirect, 2310537);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==2310537){

            if(data != null && data.hasExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE")
                    && data.hasExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE")
                    && data.hasExtra("TAPSELL_DIRECT_AWARD_RESPONSE")){
                boolean connectedResult = data.getBooleanExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", false);
                boolean availableResult = data.getBooleanExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", false);
                int awardResult = data.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1);

                String finalResult = buildResultString(connectedResult,availableResult)+String.valueOf(awardResult);

                UnityPlayer.UnitySendMessage(UnityMessageTargets.targetObject, UnityMessageTargets.targetMethod,finalResult);
            }else {
                UnityPlayer.UnitySendMessage(UnityMessageTargets.targetObject, UnityMessageTargets.targetMethod, "");
            }
        }
        finish();
    }

    private String buildResultString(boolean connected, boolean available){
        String finalResult="";
        if(connected)
            finalResult+="t";
        else
            finalResult+="f";
        if(available)
            finalResult+="t";
        else
            finalResult+="f";

        return finalResult;
    }
}
