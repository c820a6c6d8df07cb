/*
 * Lets the user pick a fixed number of gallery images, two as set in onCreate, and sends them on
 * to the crop screen. getAllImages loads every MediaStore image into the static allImages list,
 * which backs the grid. It also rebuilds Keke_ShapeUtil.list_select_unselect as a parallel list
 * whose slot holds the image's path when it is picked and "0" otherwise. Grid taps and close
 * buttons keep that list, Keke_ShapeUtil.selected_image_list, the counter button and the
 * horizontal strip of thumbnails in step, and refresh_layout rebuilds the strip from
 * selected_image_list. Leaving backwards clears the shared selection state in Keke_ShapeUtil.
 */
package com.velrovan.photoblender;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lf.adapter.Keke_PickImagesAdapter;
import com.lf.modal.Keke_ImageDataModel;
import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class Keke_MainActivity extends AppCompatActivity {

    HorizontalScrollView horizontal_list;
    LinearLayout selected_image_layout;

    /**
     * Static so the static getAllImages can fill it; grid positions index into this list.
     */
    public static ArrayList<Keke_ImageDataModel> allImages;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels. Every view size below is a design size on a 1080x1920 layout, scaled
     * by these values.
     */
    int screenheight,screenwidth;
    /**
     * Inflates one thumbnail row for each picked image shown in the strip.
     */
    private LayoutInflater mInflater;
    Keke_PickImagesAdapter adapter;
    /**
     * Counter button showing how many images are picked out of how many are required.
     */
    Button btn_text;
    GridView grid;
    ImageView img_back;
    ImageView img_next;
    LinearLayout layout_next;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics=getResources().getDisplayMetrics();
        screenheight=metrics.heightPixels;
        screenwidth=metrics.widthPixels;

        mInflater = LayoutInflater.from(this);
        img_back = findViewById(R.id.img_back);
        layout_next = findViewById(R.id.layout_next);
        img_next = findViewById(R.id.img_next);
        grid = findViewById(R.id.grid);
        btn_text = findViewById(R.id.btn_text);

        horizontal_list = findViewById(R.id.horizontal_listview);
        selected_image_layout = findViewById(R.id.selected_image_layout);


        LinearLayout.LayoutParams btnback_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scaling from the 1080x1920 design: on a 720x1280 screen, 720*88/1080 = 58 wide and
        // 1280*88/1920 = 58 high. The multiply happens before the integer division, so the
        // fraction is not lost early.
        btnback_params.width = (screenwidth * 88) / 1080;
        btnback_params.height = (screenheight * 88) / 1920;
        btnback_params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(btnback_params);
        // The next arrow reuses the same params object, so both arrows get the same size and
        // centring.
        img_next.setLayoutParams(btnback_params);


        LinearLayout.LayoutParams btntext_params = (LinearLayout.LayoutParams) btn_text.getLayoutParams();
        btntext_params.width = (screenwidth * 182) / 1080;
        btntext_params.height = (screenheight * 67) / 1920;
        btntext_params.gravity = Gravity.CENTER;
        btn_text.setLayoutParams(btntext_params);

        RelativeLayout.LayoutParams layoutnext_params = (RelativeLayout.LayoutParams) layout_next.getLayoutParams();
        // 1080/1080 keeps the full screen width; only the height is scaled down, to 424 design
        // pixels.
        layoutnext_params.width = (screenwidth * 1080) / 1080;
        layoutnext_params.height = (screenheight * 424) / 1920;
        layoutnext_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_next.setLayoutParams(layoutnext_params);


        // Set before the trimming and counter text below and read by every tap handler, so the cap
        // for this screen is 2.
        Keke_ShapeUtil.required_image_count=2;

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Clear the shared selection before leaving so the next visit starts empty.
                Keke_ShapeUtil.selected_image_list.clear();
                Keke_ShapeUtil.finalImagePath.clear();
                Keke_ShapeUtil.list_select_unselect.clear();
                Intent i = new Intent(Keke_MainActivity.this, Keke_StartActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });



        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on only when exactly the required number is picked; with fewer, a toast
                // asks for 2 images and the screen stays.
                if(Keke_ShapeUtil.selected_image_list.size()==Keke_ShapeUtil.required_image_count){
                    Intent i=new Intent(getApplicationContext(), Keke_Crop_ImageActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Please select 2 images",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // getAllImages clears the static list first, so it must already be non-null here.
        allImages = new ArrayList<>();

        // Besides filling allImages, this rebuilds list_select_unselect so each grid slot reflects
        // picks kept in selected_image_list from an earlier visit.
        allImages = getAllImages(getApplicationContext());

        // Picks carried over beyond the cap are dropped. With 3 picked and 2 required, the third
        // path has its grid slot reset to "0" and is cut from the list, leaving the first two.
        if(Keke_ShapeUtil.required_image_count<Keke_ShapeUtil.selected_image_list.size()){
            for(int i=0;i<Keke_ShapeUtil.selected_image_list.size();i++){
                if(i>=Keke_ShapeUtil.required_image_count){
                    // The grid slot is found by value, because only the picked image's slot holds
                    // its path.
                    int position= Keke_ShapeUtil.list_select_unselect.indexOf(Keke_ShapeUtil.selected_image_list.get(i));
                    Keke_ShapeUtil.list_select_unselect.set(position,"0");

                }
            }
            // Clearing the subList view removes indices from required_image_count to the end from
            // the backing list in place.
            Keke_ShapeUtil.selected_image_list.subList(Keke_ShapeUtil.required_image_count,Keke_ShapeUtil.selected_image_list.size()).clear();


        }
        // A literal "0" is prefixed to each count, so 1 picked of 2 shows as "01/02".
        btn_text.setText("0"+Integer.toString(Keke_ShapeUtil.selected_image_list.size())+"/0"+Keke_ShapeUtil.required_image_count);


        adapter = new Keke_PickImagesAdapter(Keke_MainActivity.this,allImages);
        grid.setAdapter(adapter);
        // Draws thumbnails for whatever picks survived the trimming above.
        refresh_layout();


        // on select image from gallery

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // A fresh strip row is inflated on every tap, but it is added to the strip
                    // only in the pick branch below.
                    final View v = mInflater.inflate(
                        R.layout.keke_row_itme_horizontal_list, null);

                    final ImageView img_main = v.findViewById(R.id.img_main);
                    final ImageView img_close = v.findViewById(R.id.img_close);
                    final RelativeLayout relative_main = v.findViewById(R.id.relative_main);
                    final RelativeLayout relative_close = v.findViewById(R.id.relative_close);
                    final RelativeLayout relative_image = v.findViewById(R.id.relative_image);

                    // Sized as in refresh_layout, except the inner image box here is 236x240
                    // design pixels rather than 234x234.
                    LinearLayout.LayoutParams relative_main_params=(LinearLayout.LayoutParams) relative_main.getLayoutParams();
                    relative_main_params.width=(screenwidth*265)/1080;
                    relative_main_params.height=(screenheight*265)/1920;
                    relative_main_params.gravity=Gravity.CENTER;
                    relative_main.setLayoutParams(relative_main_params);

                    RelativeLayout.LayoutParams relative_image_params=(RelativeLayout.LayoutParams) relative_image.getLayoutParams();
                    relative_image_params.width=(screenwidth*236)/1080;
                    relative_image_params.height=(screenheight*240)/1920;
                    relative_image_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    relative_image.setLayoutParams(relative_image_params);




                    RelativeLayout.LayoutParams relative_close_params=(RelativeLayout.LayoutParams) relative_close.getLayoutParams();
                    relative_close_params.width=(screenwidth*65)/1080;
                    relative_close_params.height=(screenheight*65)/1920;
                    relative_close_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    relative_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relative_close.setLayoutParams(relative_close_params);

                    RelativeLayout.LayoutParams img_close_params=(RelativeLayout.LayoutParams) img_close.getLayoutParams();
                    img_close_params.width=(screenwidth*65)/1080;
                    img_close_params.height=(screenheight*65)/1920;
                    img_close_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    img_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    img_close.setLayoutParams(img_close_params);


                    // The grid position becomes the row's id.
                    v.setId(position);

                    // A slot holds the image's own path only when that image is picked, so a match
                    // means this tap deselects it.
                    if (Keke_ShapeUtil.list_select_unselect.get(position).equals(allImages.get(position).getImagePath())) {
                        // Removed by path value rather than index, since the order of
                        // selected_image_list is the order of picking, not the grid order.
                        Keke_ShapeUtil.selected_image_list.remove(allImages.get(position).getImagePath());
                        btn_text.setText("0" + Integer.toString(Keke_ShapeUtil.selected_image_list.size()) + "/0"+Keke_ShapeUtil.required_image_count);

                        // Runs after the path has left selected_image_list, so the rebuilt strip
                        // no longer shows the deselected thumbnail.
                        refresh_layout();
                        // Resetting the slot to "0" makes the next tap on this image count as a
                        // pick again.
                        Keke_ShapeUtil.list_select_unselect.set(position, "0");
                        adapter.notifyDataSetChanged();
                        grid.invalidate();
                    } else {

                        // The selection is capped at the required count; further taps on
                        // unpicked images do nothing.
                        if (Keke_ShapeUtil.selected_image_list.size() < Keke_ShapeUtil.required_image_count) {

                            File imgFile = new  File(allImages.get(position).getImagePath());

                            // Only an image whose file still exists is marked, counted, loaded and shown.
                            if(imgFile.exists()){

                                // Uses size() + 1 because the path is added to selected_image_list
                                // only a few lines further down.
                                btn_text.setText("0"+Integer.toString(Keke_ShapeUtil.selected_image_list.size() + 1) + "/0"+Keke_ShapeUtil.required_image_count);
                                // Marking the slot with its path is exactly what the deselect test
                                // above checks for.
                                Keke_ShapeUtil.list_select_unselect.set(position,allImages.get(position).getImagePath());
                                adapter.notifyDataSetChanged();
                                grid.invalidate();


                                Keke_ShapeUtil.selected_image_list.add(allImages.get(position).getImagePath());
                                // DiskCacheStrategy.NONE makes Glide skip its disk cache for this
                                // load.
                                Glide.with(getApplicationContext()).load(imgFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_main);

                                // The path in the tag is what the close handler removes from
                                // selected_image_list.
                                img_close.setTag(allImages.get(position).getImagePath());
                                selected_image_layout.addView(v);
                                selected_image_layout.invalidate();
                            }
                        }

                            }
                // position is captured from the tap, so closing resets that grid slot directly,
                // unlike refresh_layout's handler, which looks the slot up by path.
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        // The count is shown before the removal below, hence size() - 1.
                        btn_text.setText("0" + Integer.toString(Keke_ShapeUtil.selected_image_list.size() - 1) + "/0"+Keke_ShapeUtil.required_image_count);
                        Keke_ShapeUtil.list_select_unselect.set(position, "0");
                        adapter.notifyDataSetChanged();
                        grid.invalidate();

                        // v is the row inflated for the same tap, captured by the closure.
                        selected_image_layout.removeView(v);
                        Keke_ShapeUtil.selected_image_list.remove(view.getTag());


                    }
                });

            }

        });


    }

    /**
     * Decodes a Base64 string into a bitmap. A decoding exception yields null, and BitmapFactory
     * also returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Lists external images, then internal ones, each newest-modified first, and refills
     * list_select_unselect with one slot per image: its path if it is picked, else "0". Refills
     * and returns the static allImages.
     */
    public static ArrayList<Keke_ImageDataModel> getAllImages(Context context) {
        // Clearing first means repeated calls replace the lists rather than append to them;
        // allImages must already be non-null on the first call.
        allImages.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        String imagePath;
        String imageName;

        /*
         * Add external stored images
         */
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME};
        // DATE_MODIFIED DESC puts the newest files first within the external set.
        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");

        // getColumnIndexOrThrow throws if the provider lacks the DATA or DISPLAY_NAME column.
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        int column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
            imagePath = cursor.getString(columnIndexData);
            imageName = cursor.getString(column_index_folder_name);
            allImages.add(new Keke_ImageDataModel(imageName, imagePath));
            // Adding one slot per image keeps list_select_unselect index-aligned with allImages; a
            // path already in selected_image_list keeps its picked state.
            Keke_ShapeUtil.list_select_unselect.add(Keke_ShapeUtil.selected_image_list.contains(imagePath) ? imagePath : "0");


        }
        cursor.close();
        /*
         * Add internal stored images
         */
        Uri uriInternal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        Cursor cursorInternal = context.getContentResolver().query(
                uriInternal, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");
        int columnIndexDataInternal = cursorInternal
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int columnIndexDataDisplayName = cursorInternal
                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        while (cursorInternal.moveToNext()) {
            imagePath = cursorInternal.getString(columnIndexDataInternal);
            imageName = cursorInternal.getString(columnIndexDataDisplayName);

            allImages.add(new Keke_ImageDataModel(imageName, imagePath));
            Keke_ShapeUtil.list_select_unselect.add(Keke_ShapeUtil.selected_image_list.contains(imagePath) ? imagePath : "0");


        }
        cursorInternal.close();

        return allImages;
    }


    /**
     * Builds the image list by walking folders instead of MediaStore rows: it collects the parent
     * folder of every external image, then lists each folder's files. It overwrites the shared
     * allImages but leaves list_select_unselect as it is.
     */
    public ArrayList<Keke_ImageDataModel> getFilePaths()
    {
        allImages.clear();
        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor c = null;
        // TreeSet drops duplicate folders and keeps them in sorted order.
        SortedSet <String> dirList = new TreeSet <String>();
        ArrayList <String> resultIAV = new ArrayList <String>();

        String[] directories = null;
        if (u != null)
        {
            // managedQuery ties the cursor's lifecycle to this activity.
            c = managedQuery (u, projection, null, null, null);
        }

        if ((c != null) && (c.moveToFirst()))
        {
            do
            {
                String tempDir = c.getString(0);
                // Keeps everything before the last slash, which is the folder path.
                tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                try
                {
                    dirList.add(tempDir);
                }
                catch(Exception e)
                {

                }
            }
            while (c.moveToNext());
            // Filled only when the cursor had rows; with none, dirList stays empty and the loop
            // below does not run.
            directories = new String[dirList.size ()];
            dirList.toArray(directories);
        }

        for(int i= 0;i<dirList.size();i++)
        {
            String strExternalPath = directories[i];
            File path = new File (strExternalPath);
            File[] files = path.listFiles ();

            // listFiles returns null for a missing or unreadable folder, which is then skipped.
            if (files == null)
                continue;
            for (File file:files)
            {
                try
                {
                    // Matched by substring anywhere in the file name, in lower or upper case only.
                    if(file.getName ().contains (".jpg")||file.getName ().contains (".JPG")||file.getName ().contains (".jpeg")||file.getName ().contains (".JPEG")||file.getName ().contains (".png")||file.getName ().contains (".PNG"))
                    {
                        String path1 = file.getAbsolutePath();
                        // The absolute path serves as both the name and the path.
                        allImages.add(new Keke_ImageDataModel(path1, path1));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return allImages;
    }






    // show selected images
    public void refresh_layout(){
            if(Keke_ShapeUtil.selected_image_list.size()>=0){
                // The whole strip is rebuilt: existing rows are removed before one row is added
                // for each picked path.
                selected_image_layout.removeAllViews();

                for(int i=0; i < Keke_ShapeUtil.selected_image_list.size(); i++){
                    File imgFile = new  File(Keke_ShapeUtil.selected_image_list.get(i));

                    // Paths whose files are gone stay in selected_image_list but get no row.
                    if(imgFile.exists()){
                    final View v = mInflater.inflate(
                            R.layout.keke_row_itme_horizontal_list, null);

                    final ImageView img_main = v.findViewById(R.id.img_main);
                    final ImageView img_close = v.findViewById(R.id.img_close);

                    final RelativeLayout relative_main = v.findViewById(R.id.relative_main);
                    final RelativeLayout relative_close = v.findViewById(R.id.relative_close);
                    final RelativeLayout relative_image = v.findViewById(R.id.relative_image);

                    LinearLayout.LayoutParams relative_main_params=(LinearLayout.LayoutParams) relative_main.getLayoutParams();
                    relative_main_params.width=(screenwidth*265)/1080;
                    relative_main_params.height=(screenheight*265)/1920;
                    relative_main_params.gravity=Gravity.CENTER;
                    relative_main.setLayoutParams(relative_main_params);

                    RelativeLayout.LayoutParams relative_image_params=(RelativeLayout.LayoutParams) relative_image.getLayoutParams();
                    relative_image_params.width=(screenwidth*234)/1080;
                    relative_image_params.height=(screenheight*234)/1920;
                    relative_image_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    relative_image.setLayoutParams(relative_image_params);


                    RelativeLayout.LayoutParams relative_close_params=(RelativeLayout.LayoutParams) relative_close.getLayoutParams();
                    relative_close_params.width=(screenwidth*65)/1080;
                    relative_close_params.height=(screenheight*65)/1920;
                    relative_close_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    relative_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relative_close.setLayoutParams(relative_close_params);

                    RelativeLayout.LayoutParams img_close_params=(RelativeLayout.LayoutParams) img_close.getLayoutParams();
                    img_close_params.width=(screenwidth*65)/1080;
                    img_close_params.height=(screenheight*65)/1920;
                    img_close_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    img_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    img_close.setLayoutParams(img_close_params);

                    // Ids follow the index in selected_image_list.
                    v.setId(i);
                    img_close.setId(i);

                    Glide.with(getApplicationContext()).load(imgFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_main);

                    // Both the row and its close button carry the path, which is used to find the
                    // grid slot and to remove the pick.
                    img_close.setTag(Keke_ShapeUtil.selected_image_list.get(i));
                    v.setTag(Keke_ShapeUtil.selected_image_list.get(i));
                    selected_image_layout.addView(v);
                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {



                            btn_text.setText("0" + Integer.toString(Keke_ShapeUtil.selected_image_list.size() - 1) + "/0"+Keke_ShapeUtil.required_image_count);
                            String str_url=view.getTag().toString();
                            // Looked up by value, since list_select_unselect holds the path only
                            // at the picked image's grid index.
                            int no= Keke_ShapeUtil.list_select_unselect.indexOf(str_url);
                            Keke_ShapeUtil.list_select_unselect.set(no, "0");
                            adapter.notifyDataSetChanged();
                            grid.invalidate();
                            StringToBitMap(view.getTag().toString());
                            // remove(Object) drops the path string equal to the tag from
                            // selected_image_list.
                            Keke_ShapeUtil.selected_image_list.remove(view.getTag());
                            // v is this iteration's row, captured by the closure.
                            selected_image_layout.removeView(v);

                            selected_image_layout.invalidate();


                        }
                    });
                    }

                }
            }
        }


        @Override
        public void onBackPressed() {
            super.onBackPressed();
            Keke_ShapeUtil.selected_image_list.clear();
            Keke_ShapeUtil.finalImagePath.clear();
            Keke_ShapeUtil.list_select_unselect.clear();
            Intent i = new Intent(Keke_MainActivity.this, Keke_StartActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

    }
}
