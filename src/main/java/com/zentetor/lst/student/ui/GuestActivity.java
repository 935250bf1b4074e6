/*
 * Visitor application form. The user fills in text fields, chooses a visitee through
 * GetUsersActivity (request code 1000), picks a relationship from a bottom menu, and supplies a
 * photo from the album or camera after the needed permissions are granted. submit checks the
 * fields in a fixed order and stops at the first failure with a toast. If all checks pass, it
 * sends the request and the photo through Command.sendGuestRequest. The reply opens
 * AuthRequestResultActivity, except for code 401, which shows a verification-failed dialog
 * instead.
 */
package com.zentetor.lst.student.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bob.control.BottomMenuDialog;
import com.gatemgr.app.dto.GuestApplyRequest;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.network.OnGuestApplicationListener;
import com.zentetor.lst.common.ui.BaseActivity;
import com.zentetor.lst.common.ui.GetUsersActivity;
import com.zentetor.lst.common.ui.control.LabeledEditText;
import com.zentetor.lst.common.ui.control.LabeledTextPicker;
import com.zentetor.lst.common.ui.control.LabeledTimePicker;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.PhotoHelper;
import com.zentetor.lst.common.utils.Utils;
import com.zentetor.lst.student.R;

import java.util.Date;

public class GuestActivity extends BaseActivity {
    /**
     * Doubles as the in-flight marker. It is non-null from the moment a request is sent until its
     * callback runs, and submit refuses to start a second request while it is set.
     */
    private ProgressDialog progressDialog = null;
    ImageView iconView;
    LabeledTextPicker visiteePicker;
    LabeledTextPicker relationshipPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored command token is cleared each time the form is created, before any request
        // can be sent from it.
        Command.clearToken();
        setContentView(R.layout.activity_guest);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        iconView = (ImageView) findViewById(R.id.icon);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconTypeDialog();
            }
        });

        ((LabeledEditText) findViewById(R.id.age)).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        visiteePicker = (LabeledTextPicker) findViewById(R.id.visitee);
        visiteePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestActivity.this, GetUsersActivity.class);
                // The request code 1000 is checked in onActivityResult to tell the visitee result
                // apart from photo results.
                startActivityForResult(intent, 1000);
            }
        });

        relationshipPicker = (LabeledTextPicker) findViewById(R.id.relationship);
        // The relationship picker hides its search icon because its values come from a fixed
        // two-item menu, not a lookup.
        relationshipPicker.findViewById(R.id.search).setVisibility(View.GONE);
        relationshipPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelationshipDialog();
            }
        });
    }

    private String getTextById(int id) {
        LabeledEditText editText = (LabeledEditText) findViewById(id);
        return editText.getText();
    }

    private Date getDateById(int id) {
        LabeledTimePicker picker = (LabeledTimePicker) findViewById(id);
        return picker.getDate();
    }

    /**
     * photoHelper is created fresh for each album or camera action. It must exist before
     * onActivityResult forwards a photo result to it.
     */
    PhotoHelper photoHelper;
    private String photoPath;
    /**
     * 0 means nothing chosen yet. showRelationshipDialog sets 1 for the friend item and 2 for the
     * family item.
     */
    int relationship = 0;

    /**
     * Fields are read and checked in the order of the form. The first invalid one shows a toast
     * and ends the method, so later fields are not examined.
     */
    private void submit() {
        if (progressDialog != null) {
            return;
        }
        GuestApplyRequest req = new GuestApplyRequest();

        req.setName(getTextById(R.id.name));
        if (req.getName().isEmpty()) {
            Utils.showToastMessage(this, "请填写姓名！");
            return;
        }
        try {
            // parseInt throws on empty or non-numeric text such as "" or "12a", and both cases end
            // in the age toast. The numeric input type only restricts the keyboard.
            req.setAge(Integer.parseInt(getTextById(R.id.age)));
        } catch (Exception e) {
            Utils.showToastMessage(this, "请填写正确年龄！");
            return;
        }
        req.setNation(getTextById(R.id.nation));

        req.setIdNo(getTextById(R.id.idNo));
        if (req.getIdNo().isEmpty()) {
            Utils.showToastMessage(this, "请填写身份证号！");
            return;
        }

        req.setContact(getTextById(R.id.contact));
        if (req.getContact().isEmpty()) {
            Utils.showToastMessage(this, "请填写联系方式！");
            return;
        }


        req.setOthers(getTextById(R.id.other));
        if (visiteePicker.getText().isEmpty()) {
            Utils.showToastMessage(this, "请填写被访问人！");
            return;
        }
        // The visitee tag holds the uid string set in onActivityResult. It is parsed only after a
        // non-empty name confirms that a user was picked.
        req.setVisitee(Integer.parseInt((String) visiteePicker.getTag()));

        if (relationship == 0) {
            Utils.showToastMessage(this, "请填写与被访问人关系！");
            return;
        }
        req.setRelationship(relationship);

        req.setStart(getDateById(R.id.start_time));
        req.setEnd(getDateById(R.id.end_time));
        // Start must be strictly earlier than end, so 10:00 to 10:00 is rejected as well as 11:00
        // to 10:00.
        if (!req.getStart().before(req.getEnd())) {
            Utils.showToastMessage(this, "结束时间需要晚于开始时间");
            return;
        }

        RadioGroup radio = (RadioGroup) findViewById(R.id.gender);
        // Any state other than the "man" button being checked gives the second gender label. This
        // includes no selection, where the id is -1.
        boolean isMale = radio.getCheckedRadioButtonId() == R.id.man;
        req.setGender(isMale ? "男" : "女");

        req.setReason(getTextById(R.id.reason));
        if (req.getReason().isEmpty()) {
            Utils.showToastMessage(this, "请填写访问原因！");
            return;
        }

        // photoPath is set only by the PhotoHelper callback, so the form cannot be sent until an
        // image has been processed.
        if (photoPath == null) {
            Utils.showToastMessage(this, "请提供正面照片！");
            return;
        }

        progressDialog = Utils.showProgressDialog(this, "提交审核", "提交访客审核...");
        httpRequest = Command.sendGuestRequest(photoPath, req,
                new OnGuestApplicationListener() {
                    @Override
                    public void guestApplicationResult(int code, String errorMsg) {
                        // The dialog and request references are cleared first, so a later submit
                        // is allowed again whatever the result was.
                        progressDialog.cancel();
                        progressDialog = null;
                        httpRequest = null;

                        // On 401 the form stays open and nothing is cleared, so the user can
                        // correct the ID number or phone number. The dialog is posted through
                        // Utils.runOnUiThread.
                        if (code == 401) {
                            Utils.runOnUiThread(GuestActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    InfoDialog.showDialog("身份证或手机号验证失败！", "确认", null,
                                            new InfoDialog.InfoDialogListener() {
                                                @Override
                                                public void onConfirm(int tag) {

                                                }
                                            });
                                }
                            });
                        } else {
                            // Only code 200 counts as success. Any other code except 401 opens the
                            // result screen in its failure state and leaves this form on the stack
                            // for a retry.
                            boolean succ = code == 200;
                            Intent intent = new Intent(GuestActivity.this, AuthRequestResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("succ", succ);
                            intent.putExtras(bundle);
                            GuestActivity.this.startActivity(intent);
                            if (succ) {
                                finish();
                            }
                        }
                    }
                });
    }

    private void showIconTypeDialog() {
        BottomMenuDialog dialog = new BottomMenuDialog(this, R.layout.select_icon_type_dlg, new BottomMenuDialog.BottomMenuDialogOwner() {
            @Override
            public void handleViewCreated(final BottomMenuDialog dialog, View view) {
                dialog.setCancelItemResId(R.id.cancel);

                view.findViewById(R.id.galary).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        requestAlbumPermission();
                    }
                });

                view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        requestCameraPermission();
                    }
                });
            }
        });

        dialog.show();
    }

    private void requestAlbumPermission() {
        // The album path needs only storage permission. Request code 6 brings the flow back
        // through onRequestPermissionsResult when a prompt is needed.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6);
        } else {
            pickPhotoFromAlbum();
        }
    }

    private void requestCameraPermission() {
        // The camera path needs both storage and camera permissions. If either is missing, both
        // are requested under code 7, and the photo is taken only after both are granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"}, 7);
        } else {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The visitee result is taken whenever data is present, whatever the result code.
        // Cancelling leaves the earlier choice in place.
        if(requestCode == 1000) {
            if(data != null) {
                visiteePicker.setText(data.getExtras().getString("name"));
                visiteePicker.setTag(data.getExtras().getString("uid"));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            photoHelper.handleUserAction(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults is empty when the request was interrupted
        if (requestCode == 6 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhotoFromAlbum();
            }
        }
        if (requestCode == 7 && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void takePhoto() {
        // The listener stores the processed image path that submit later checks and uploads.
        // iconView is passed to the helper for showing the chosen picture.
        photoHelper = new PhotoHelper(iconView, new PhotoHelper.PhotoHelperListener() {
            @Override
            public void OnPhotoHelperImageDone(String path) {
                GuestActivity.this.photoPath = path;
            }
        });
        photoHelper.takePhoto(this);
    }

    private void pickPhotoFromAlbum() {
        photoHelper = new PhotoHelper(iconView, new PhotoHelper.PhotoHelperListener() {
            @Override
            public void OnPhotoHelperImageDone(String path) {
                GuestActivity.this.photoPath = path;
            }
        });
        photoHelper.selectPictureFromAlbum(this);
    }

    private void showRelationshipDialog() {
        BottomMenuDialog dialog = new BottomMenuDialog(this, R.layout.select_relationship_dlg, new BottomMenuDialog.BottomMenuDialogOwner() {
            @Override
            public void handleViewCreated(final BottomMenuDialog dialog, View view) {
                // Both menu items close the dialog and then set the visible label and the numeric
                // code together, so the two stay in step.
                dialog.setCancelItemResId(R.id.cancel);

                view.findViewById(R.id.friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        relationshipPicker.setText("朋友");
                        relationship = 1;
                    }
                });

                view.findViewById(R.id.family).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        relationshipPicker.setText("家人");
                        relationship = 2;
                    }
                });
            }
        });

        dialog.show();
    }
}
