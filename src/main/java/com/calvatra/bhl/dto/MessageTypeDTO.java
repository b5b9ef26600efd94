/*
 * One notification type of the notification config list (config_data key notification). The app
 * reads and writes only the switch of its button; the list is parsed into these objects, switched
 * on and written back as JSON through the getter.
 */
package com.calvatra.bhl.dto;

public class MessageTypeDTO extends BaseDTO {

    private boolean buttonSwitch;

    public boolean isButtonSwitch() {
        return buttonSwitch;
    }

    public void setButtonSwitch(boolean buttonSwitch) {
        this.buttonSwitch = buttonSwitch;
    }

}
