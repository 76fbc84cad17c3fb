/*
 * Shows a one-item RecyclerView that draws the holiday entry map: a background image and a set of
 * entry icons placed by margins scaled to the screen height. bindHolder hides the subject icons
 * first, then shows one per entry in the homework detail, with a count badge, and picks poem and
 * puzzle icons by grade. Every icon shares entryClickListener, which sends the click by view id to
 * the registered EntryOnClickListener. setScreenWidth, setScreenHeight and setHomeworkDetail must
 * be called before binding, because bindHolder reads these fields only when it runs.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.student.R;

/**
 * 快乐暑假主入口
 */

public class SummerHolidayHomeworkMainEntryAdapter extends RecyclerView.Adapter {

    /**
     * Only a greater-than-zero check reads the width; all scaling is based on screenHeight alone.
     */
    private int screenWidth;
    private int screenHeight;
    private OnlineSHHomeworkDetailInfo homeworkDetail;
    /**
     * Set during bindHolder and read later when the poem icon is clicked, so a click passes the
     * value from the latest bind. Before any grade branch runs it is 0.
     */
    private int entryType;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // There is always exactly one item, the whole map, so position is never used when binding.
        return 1;
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_shh_main_entry_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * One shared listener for all icons that switches on the clicked view's id; an id with no case
     * falls to the empty default, and while no EntryOnClickListener is set every click is dropped.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shh_main_entry_oral_war:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onOralWarClick();
                    }
                    break;
                case R.id.shh_main_entry_word:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onWordClick();
                    }
                    break;
                case R.id.shh_main_entry_guess:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onGuessClick();
                    }
                    break;
                case R.id.shh_main_entry_idiom_clear:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onIdiomClearClick();
                    }
                    break;
                case R.id.shh_main_entry_poem:
                    if (entryOnClickListener != null) {
                        // entryType comes from the grade branch in bindHolder: 6 below grade 3,
                        // grade 0 included, and 7 from grade 3 up.
                        entryOnClickListener.onPoemClick(entryType);
                    }
                    break;
                case R.id.holiday_main_entry_live_class:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onLiveClassClick();
                    }
                    break;
                case R.id.shh_main_entry_english:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onEnglishClick();
                    }
                    break;
                case R.id.shh_main_entry_math:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onMathClick();
                    }
                    break;
                case R.id.shh_main_entry_chinese:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onChineseClick();
                    }
                    break;
                case R.id.shh_main_entry_science:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onScienceClick();
                    }
                    break;
                case R.id.shh_main_entry_24:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onTwentyFourClick();
                    }
                    break;
                case R.id.shh_main_entry_sudoku:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onSudokuClick();
                    }
                    break;
                case R.id.shh_main_entry_neves:
                    if (entryOnClickListener != null) {
                        entryOnClickListener.onNevesClick();
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Resets state before applying data: subject icons and badges go to GONE so a rebind starts
     * clean. Then the default margins are set, then icons are shown from the detail. The
     * single-subject margins run last so they override the defaults set earlier.
     */
    public void bindHolder(@NonNull ViewHolder holder, int position) {
        holder.oralWarView.setOnClickListener(entryClickListener);
        holder.wordView.setOnClickListener(entryClickListener);
        holder.idiomClearView.setOnClickListener(entryClickListener);
        holder.poemView.setOnClickListener(entryClickListener);
        holder.englishView.setOnClickListener(entryClickListener);
        holder.chineseView.setOnClickListener(entryClickListener);
        holder.mathView.setOnClickListener(entryClickListener);
        holder.twentyFourView.setOnClickListener(entryClickListener);
        holder.sudokuView.setOnClickListener(entryClickListener);
        holder.scienceView.setOnClickListener(entryClickListener);
        holder.liveClassView.setOnClickListener(entryClickListener);
        holder.nevesView.setOnClickListener(entryClickListener);

        holder.mathView.setVisibility(View.GONE);
        holder.chineseView.setVisibility(View.GONE);
        holder.englishView.setVisibility(View.GONE);
        holder.scienceView.setVisibility(View.GONE);

        holder.englishNumberView.setVisibility(View.GONE);
        holder.mathNumberView.setVisibility(View.GONE);
        holder.chineseNumberView.setVisibility(View.GONE);
        holder.scienceNumberView.setVisibility(View.GONE);


        // The cast requires the background's parent to be a RelativeLayout, or a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bgView.getLayoutParams();
        // With either dimension still 0 the XML size is kept; the same check guards both margin
        // helpers, so nothing is scaled.
        if (screenHeight > 0 && screenWidth > 0) {
            layoutParams.height = screenHeight;
            // Keeps the background at a 960:1334 ratio, height to width; for screenHeight 2000 the
            // width is 2000*960/1334f = 1439.28, which is cut to 1439.
            layoutParams.width = (int) (screenHeight * 960 / 1334f);
            holder.bgView.setLayoutParams(layoutParams);
        }


        // Arguments are design coordinates that the helpers double and scale by screenHeight/1334;
        // at height 1334, oral war gets start 230 and top 172.
        setViewMargins(holder.oralWarView, 115, 86);
        setViewMargins(holder.wordView, 64, 136);
        setViewMargins(holder.idiomClearView, 282, 64);
        setViewMargins(holder.poemView, 252, 117);

        setViewMargins(holder.liveClassView, 178, 185);

        setViewMargins(holder.englishLayout, 66, 320);
        setViewMargins(holder.mathLayout, 168, 374);
        setViewMargins(holder.chineseLayout, 295, 329);
        setViewMargins(holder.scienceLayout, 178, 271);
        // These three images are placed from the bottom edge, with a bottom margin in place of a
        // top margin.
        setImageMargins(holder.twentyFourView, 156, 146);
        setImageMargins(holder.sudokuView, 310, 188);
        setImageMargins(holder.nevesView, 200, 80);


        // With no detail or no class list, all four subject icons stay hidden, and entryType and
        // the grade-based icons keep whatever they had before.
        if (homeworkDetail != null && homeworkDetail.inClassList != null) {
            // Subject codes 0, 1, 2 and 10 map to math, Chinese, English and science; other codes
            // are ignored. If a subject appears twice, the later entry's count replaces the
            // earlier text.
            for (int i = 0; i < homeworkDetail.inClassList.size(); i++) {
                OnlineSHHomeworkDetailInfo.InClass inClass = homeworkDetail.inClassList.get(i);
                if (inClass != null) {
                    if (inClass.subject == 0) {
                        holder.mathView.setVisibility(View.VISIBLE);
                        // A count of 0 or less leaves the badge hidden while the icon itself is
                        // still shown.
                        if (inClass.homeworkNum > 0) {
                            holder.mathNumberView.setVisibility(View.VISIBLE);
                            holder.mathNumberView.setText(String.valueOf(inClass.homeworkNum));
                        }
                    } else if (inClass.subject == 1) {
                        holder.chineseView.setVisibility(View.VISIBLE);
                        if (inClass.homeworkNum > 0) {
                            holder.chineseNumberView.setVisibility(View.VISIBLE);
                            holder.chineseNumberView.setText(String.valueOf(inClass.homeworkNum));
                        }
                    } else if (inClass.subject == 2) {
                        holder.englishView.setVisibility(View.VISIBLE);
                        if (inClass.homeworkNum > 0) {
                            holder.englishNumberView.setVisibility(View.VISIBLE);
                            holder.englishNumberView.setText(String.valueOf(inClass.homeworkNum));
                        }
                    } else if (inClass.subject == 10) {
                        holder.scienceView.setVisibility(View.VISIBLE);
                        if (inClass.homeworkNum > 0) {
                            holder.scienceNumberView.setVisibility(View.VISIBLE);
                            holder.scienceNumberView.setText(String.valueOf(inClass.homeworkNum));
                        }
                    }
                }
            }
            // Grade 0 sets only the poem image and entryType. Below 3, neves is shown, and twentyFour is shown
            // only from grade 2. From grade 3, the poem image is used and neves is hidden.
            // twentyFour is not touched at grade 0 or from grade 3.
            if (homeworkDetail.grade == 0) {
                holder.poemView.setImageResource(R.drawable.hhw_planet_match);
                entryType = 6;
            } else if (homeworkDetail.grade < 3) {
                holder.poemView.setImageResource(R.drawable.hhw_planet_match);
                entryType = 6;
                holder.nevesView.setVisibility(View.VISIBLE);
                if (homeworkDetail.grade < 2) {
                    holder.twentyFourView.setVisibility(View.GONE);
                } else {
                    holder.twentyFourView.setVisibility(View.VISIBLE);
                }
            } else {
                entryType = 7;
                holder.poemView.setImageResource(R.drawable.shh_poem);
                holder.nevesView.setVisibility(View.GONE);
            }

            // With exactly one class entry, that subject's layout is moved to design point (180,
            // 305) in place of its default spot; an unmatched code keeps the default.
            if (homeworkDetail.inClassList.size() == 1) {
                int subject = homeworkDetail.inClassList.get(0).subject;
                if (subject == 0) {
                    setViewMargins(holder.mathLayout, 180, 305);
                } else if (subject == 1) {
                    setViewMargins(holder.chineseLayout, 180, 305);
                } else if (subject == 2) {
                    setViewMargins(holder.englishLayout, 180, 305);
                } else if (subject == 10) {
                    setViewMargins(holder.scienceLayout, 180, 305);
                }
            }
        }
    }

    /**
     * The cast requires a RelativeLayout parent. The result is the same as setViewMargins, except
     * the scaled value goes to the bottom margin. Example: sudoku (310, 188) at height 667 gives
     * start 310 and bottom 188.
     */
    private void setImageMargins(ImageView imageView, int left, int bottom) {
        if (imageView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (screenHeight > 0 && screenWidth > 0) {
            // left*2*screenHeight is int arithmetic, then divided by a float; the fraction is cut,
            // e.g. 115*2*1000/1334f = 172.4 gives 172.
            int marginStart = (int) (left * 2 * screenHeight / 1334f);
            layoutParams.setMargins(marginStart, 0, 0, (int) (bottom * 2 * screenHeight / 1334f));
            // Above API 17 the start margin is also set to the same value so it matches the left
            // margin.
            if (Build.VERSION.SDK_INT > 17) {
                layoutParams.setMarginStart(marginStart);
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Positions a view by scaled left and top margins, using design coordinates doubled and
     * divided by 1334 per pixel of screen height. A null view or a missing screen size leaves it
     * untouched.
     */
    private void setViewMargins(View view, int left, int top) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (screenHeight > 0 && screenWidth > 0) {
            int marginStart = (int) (left * 2 * screenHeight / 1334f);
            layoutParams.setMargins(marginStart, (int) (top * 2 * screenHeight / 1334f), 0, 0);
            if (Build.VERSION.SDK_INT > 17) {
                layoutParams.setMarginStart(marginStart);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setHomeworkDetail(OnlineSHHomeworkDetailInfo homeworkDetail) {
        this.homeworkDetail = homeworkDetail;
    }

    /**
     * Looks up every view once by id. The margin code requires each positioned view's parent to be
     * a RelativeLayout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgView;
        public ImageView oralWarView;
        public ImageView wordView;
        public ImageView idiomClearView;
        public ImageView poemView;
        public ImageView liveClassView;
        public ImageView mathView;
        public ImageView chineseView;
        public ImageView englishView;
        public ImageView scienceView;
        public ImageView sudokuView;
        public ImageView twentyFourView;
        public ImageView nevesView;
        public TextView englishNumberView;
        public TextView mathNumberView;
        public TextView chineseNumberView;
        public TextView scienceNumberView;
        public RelativeLayout mathLayout;
        public RelativeLayout englishLayout;
        public RelativeLayout chineseLayout;
        public RelativeLayout scienceLayout;


        public ViewHolder(View view) {
            super(view);
            bgView = view.findViewById(R.id.shh_main_entry_bg);
            oralWarView = view.findViewById(R.id.shh_main_entry_oral_war);
            wordView = view.findViewById(R.id.shh_main_entry_word);
            idiomClearView = view.findViewById(R.id.shh_main_entry_idiom_clear);
            poemView = view.findViewById(R.id.shh_main_entry_poem);
            englishView = view.findViewById(R.id.shh_main_entry_english);
            mathView = view.findViewById(R.id.shh_main_entry_math);
            chineseView = view.findViewById(R.id.shh_main_entry_chinese);
            twentyFourView = view.findViewById(R.id.shh_main_entry_24);
            sudokuView = view.findViewById(R.id.shh_main_entry_sudoku);
            englishNumberView = view.findViewById(R.id.shh_main_entry_en_number);
            chineseNumberView = view.findViewById(R.id.shh_main_entry_chinese_number);
            mathNumberView = view.findViewById(R.id.shh_main_entry_math_number);
            englishLayout = view.findViewById(R.id.shh_main_entry_en_layout);
            mathLayout = view.findViewById(R.id.shh_main_entry_math_layout);
            chineseLayout = view.findViewById(R.id.shh_main_entry_chinese_layout);
            scienceLayout = view.findViewById(R.id.shh_main_entry_science_layout);
            scienceView = view.findViewById(R.id.shh_main_entry_science);
            scienceNumberView = view.findViewById(R.id.shh_main_entry_science_number);
            liveClassView = view.findViewById(R.id.holiday_main_entry_live_class);
            nevesView = view.findViewById(R.id.shh_main_entry_neves);
        }
    }

    /**
     * Each clickable entry has one callback; onPoemClick also receives the grade-based entryType.
     */
    public interface EntryOnClickListener {
        void onOralWarClick();

        void onWordClick();

        void onGuessClick();

        void onIdiomClearClick();

        void onMathClick();

        void onChineseClick();

        void onEnglishClick();

        void onTwentyFourClick();

        void onSudokuClick();

        void onLiveClassClick();

        void onScienceClick();

        void onNevesClick();

        void onPoemClick(int mEntryType);
    }

    /**
     * Null until setEntryOnClickListener is called, and may be set back to null to silence clicks.
     */
    private EntryOnClickListener entryOnClickListener = null;

    public void setEntryOnClickListener(EntryOnClickListener listener) {
        entryOnClickListener = listener;
    }
}
