/*
 * Weex module that lets JavaScript open a photo picker and receive the chosen file paths. Each
 * getPictureSelect call stores the JS callback, resets the option fields through initArg, applies
 * any parameters, then hands resultCallback to the picker. When the picker returns, resultCallback
 * maps each item to a path. If compressMode is on, it rescales each image, re-saves it as a new
 * JPEG and optionally checks that file before reporting {result, picurl}. The option fields and
 * callback are module-wide and read only when the picker returns, so the latest call's settings
 * apply. A private helper plays a bundled sound twice.
 */
package com.solmera.plugins.pictureselector;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.miterex.frame.util.ExifHelper;
import com.miterex.frame.util.ImgUtil;
import com.miterex.frame.util.StrUtil;
import com.miterex.zjc.utdts.WXApplication;
import com.miterex.zjc.utdts.WXPageActivity;
import com.solmera.plugins.heatrenewal.FileDownLoaderTask;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class pictureSelectorModule extends WXModule {
   private final int PERMISSION_CODE_FIRST = 20;
   /**
    * These option fields are read by resultCallback at selection time, not when getPictureSelect
    * runs.
    */
   public int maxCount =5;
   public int imageWidth=1024;
   public boolean allowCrop=true;
    public boolean compressMode =false;
    public  int compressQuality=100;
   /**
    * Only the exact value "Y" turns on the empty-file check, and it is consulted only inside the
    * compressMode branch.
    */
   public String checkTakePhotoFile ="N";
   /**
    * Replaced on each getPictureSelect call; results go through invokeAndKeepAlive, so the same JS
    * callback can be fired again by later selections.
    */
   private JSCallback callback ;
   /**
    * One listener instance serves every call; it reads the module fields above when results
    * arrive.
    */
   private PictureConfig.OnSelectResultCallback resultCallback =new  PictureConfig.OnSelectResultCallback() {
       // Holds the last delivered list; besides being passed along, it is only used for the size
       // log.
       List<LocalMedia> selectMedia;
       @Override
                public void onSelectSuccess(List<LocalMedia> resultList ) {
                selectMedia  =resultList;
                callbackToImg(selectMedia);
                }

                @Override
                public void onSelectSuccess(LocalMedia media) {
                 // 单张选择时包装成列表统一处理
                    List<LocalMedia> resultList =new ArrayList<>();
                    resultList.add(media);
                    selectMedia  =resultList;
                    callbackToImg(selectMedia);
                    }

                    // Requires a non-empty list, since get(0) below throws on an empty one; builds
                    // picstrings by index in step with resultList.
                    private void callbackToImg(List<LocalMedia> resultList) {
                        Log.i("callBack_result",selectMedia.size()+"");
                        LocalMedia media = resultList.get(0);
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            String path = media.getCutPath();
                        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            String path = media.getCompressPath();
                        }
                         String[] picstrings = new String[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            LocalMedia selectedMedia = resultList.get(i);
                            String imgPath = selectedMedia.getPath();
                            // Uses the compressed path only when the item is flagged compressed
                            // and that path is non-empty; otherwise the original path stays.
                            if(selectedMedia.isCompressed()&&!TextUtils.isEmpty(selectedMedia.getCompressPath())){
                             imgPath=selectedMedia.getCompressPath();
                            }
                            System.out.println("selPhotothis.imgPath=:"+selectedMedia.isCompressed()+imgPath);
                            System.out.println("selPhotothis.imgPath=:"+selectedMedia.getPath()+"="+selectedMedia.getCompressPath()+"="+selectedMedia.getCutPath());
                            picstrings[i]=imgPath;
                             // Each item is re-encoded into a new file and its picstrings entry is
                             // replaced.
                             if(compressMode){
                                 String filePath = picstrings[i];
                                 ExifHelper exifHelper =new ExifHelper();
                                 // Stays 0 if the EXIF read throws, so the image then takes the
                                 // no-rotation overload below.
                                 int rotation =0;
                                 try {
                                     exifHelper.createInFile(filePath);
                                     exifHelper.readExifData();
                                      rotation = exifHelper.getOrientation();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }

                               int maxLength =imageWidth ;
                               if(imageWidth <=0){
                                   imageWidth = 1024;
                               }
                                 Bitmap bitmap=null;
                                 // A non-zero EXIF orientation selects the getLittleBitmap
                                 // overload that also takes the rotation.
                                 if(rotation !=0) {
                                     bitmap=ImgUtil.getLittleBitmap(filePath, maxLength,rotation);
                                 }else {
                                     bitmap=ImgUtil.getLittleBitmap(filePath, maxLength);
                                 }
                               // A random UUID name, appended directly to
                               // FileDownLoaderTask.getPhotoFile(), gives each re-encoded image
                               // its own file, so earlier outputs are not overwritten.
                               String tmpPath =FileDownLoaderTask.getPhotoFile() + UUID.randomUUID().toString()+".jpg";
                                // Falls back to 100 for non-positive values; e.g. compressQuality
                                // 80 saves at quality 80.
                                int qualityMax=compressQuality;
                               if(qualityMax<=0){
                                   qualityMax=100;
                               }
                               ImgUtil.saveBitmap(bitmap,tmpPath,qualityMax);
                              File    takephotofile = new File(tmpPath);
                                 filePath =tmpPath;
                                 String checkTakePhotoFileTemp=checkTakePhotoFile;


                                 System.out.println("checkTakePhotoFileTemp======"+checkTakePhotoFileTemp);
                               boolean isTakeOk=true;
                                 // For "Y", a missing or empty output file (File.length() returns
                                 // 0 in both cases) aborts the whole selection. A toast is shown
                                 // and {result:false, picurl: array of nulls sized to the
                                 // selection} is sent. The return skips the remaining items and
                                 // the success report.
                                 if("Y".equals(checkTakePhotoFile)){
                                     isTakeOk=true;
                                     takephotofile = new File(filePath);
                                   if(takephotofile==null||takephotofile.length()==0) {
                                       try {
                                           // Wrapped in try so a failed context cast or toast does
                                           // not stop the failure result from being sent.
                                           WXPageActivity act = (WXPageActivity) mWXSDKInstance.getContext();
                                           Toast.makeText(act,"照片损坏请重新拍照",Toast.LENGTH_LONG).show();
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                       Map<String , Object> mapdata = new HashMap<String , Object>();
                                       mapdata.put("result", false);
                                       mapdata.put("picurl", new String[resultList.size()]);
                                       callback.invokeAndKeepAlive(mapdata);
                                    return;
                                   }
                                 }

                                 if(isTakeOk){
                                     // The source path is swapped for the re-encoded file's path.
                                     picstrings[i]=filePath;
                                 }

                             }
                        }
                        // Success payload: result true and picurl holding one path per selected
                        // item, in picker order.
                        if (callback != null) {
                            Map<String , Object> mapdata = new HashMap<String , Object>();
                            mapdata.put("result", true);
                            mapdata.put("picurl", picstrings);
                         callback.invokeAndKeepAlive(mapdata);
                        }
                    }
          };
          /**
           * Restores per-call defaults so options from an earlier call do not carry over.
           */
          private void initArg() {
             maxCount =5;
            imageWidth=1024;
            allowCrop=true;
            compressMode =false;
            checkTakePhotoFile ="N";
            compressQuality=100;
        }


    /**
     * No-parameter overload: stores the callback, applies only initArg defaults (so compressMode
     * is off) and opens the picker through WXApplication.init with the shared listener.
     */
    @JSMethod
     public void getPictureSelect(JSCallback callback) {
             WXPageActivity act = (WXPageActivity) mWXSDKInstance.getContext();
             this.callback =callback;
           initArg();
        WXApplication.init.openPhoto(act,resultCallback);
    }

    /**
     * Parameter overload: each option is taken from param only when present and valid, otherwise
     * the initArg default stands.
     */
    @JSMethod
    public void getPictureSelect(HashMap<String, Object> param,JSCallback callback) {
        WXPageActivity act = (WXPageActivity) mWXSDKInstance.getContext();
       // 选择模式: 1 多选, 2 单选
       int selectMode= 2;
       this.callback =callback;
        initArg();
        // An absent maxCount keeps 5, and a parsed 0 is reset to 5. E.g. maxCount "3" gives
        // multi-select, while "1" leaves single-select.
        if(TextUtils.isEmpty(StrUtil.nullToStr(param.get("maxCount")))) {

        }else{
            maxCount =StrUtil.nullToInt(param.get("maxCount"));
        }
        if(maxCount ==0){
            maxCount =5;
        }
        if(maxCount>1){
            selectMode= 1;
        }
        String selectModeTemp =StrUtil.nullToStr(param.get("selectMode"));
        // "MULTIPLE" forces multi-select even when maxCount is 1.
        if("MULTIPLE".equals(selectModeTemp)) {
            selectMode = 1;
        }
        // Local string shadows the field; only "Y" switches the field on, and any other value
        // leaves it false from initArg.
        String compressMode =StrUtil.nullToStr(param.get("compressMode"));
        if("Y".equals(compressMode)) {
            this.compressMode = true;
        }
        // Any non-empty value is copied as is, but only "Y" has an effect later.
        String checkTakePhotoFileCheck =StrUtil.nullToStr(param.get("checkTakePhotoFile"));
        // checkTakePhotoFile
         if(TextUtils.isEmpty(checkTakePhotoFileCheck)){

         }else {
             checkTakePhotoFile =checkTakePhotoFileCheck;
         }

        // Only a positive width replaces the 1024 default.
        int   imageWidthTemp =StrUtil.nullToInt(param.get("imageWidth"));
          if(imageWidthTemp>0){
              imageWidth =imageWidthTemp;
          }

        // Empty or non-positive values keep the default 100; e.g. "0" leaves 100, "75" sets 75.
        String compressQuality =StrUtil.nullToStr(param.get("compressQuality"));

         if(TextUtils.isEmpty(compressQuality)){

        }else {
              if(StrUtil.nullToInt(compressQuality) >0){
                  this.compressQuality =StrUtil.nullToInt(compressQuality);
              }
        }
        // Picker-side compression is disabled here; resizing happens only in resultCallback when
        // compressMode is on.
        FunctionOptions options = new FunctionOptions.Builder()
                 .setType(1)
                .setCompress(false) // 是否压缩
                 .setMaxSelectNum(maxCount) // 可选择图片的数量
                .setSelectMode(selectMode)
                .setEnablePreview(true)
                .create();
                // Configures the shared PictureConfig instance with these options before opening
                // the picker.
                PictureConfig initNew =PictureConfig.getInstance().init(options);
        initNew.openPhoto(act,resultCallback);

    }
    /**
     * Kept as a field so the completion listener can restart the same player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Opens "m1.mp3" from the app assets, plays it and replays it once. Asset or data-source I/O
     * errors propagate to the caller.
     */
    private void openAssetMusics(Context context) throws IOException, JSONException {

        AssetFileDescriptor afd;
        // One-element array used as a mutable counter, because the anonymous listener can only
        // capture effectively final locals.
        final int[]  soundCount={0};
        afd = context.getAssets().openFd("m1.mp3");
        if (afd != null) {
            mediaPlayer  = new MediaPlayer();

            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());

            /**

             * 播放完成后再重新播放一次。

             */
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try{
                        // The first completion bumps the count to 1 and restarts; the second
                        // completion finds 1 and stops, so the sound plays twice in total.
                        if(soundCount[0]==0) {
                            soundCount[0]++;
                          mediaPlayer.start();
                        }


                    }catch(IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            });
            // prepare() is synchronous and must finish before start(), or the player is in the
            // wrong state.
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
    }
}
