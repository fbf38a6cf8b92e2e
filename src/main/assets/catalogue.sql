-- The quiz catalogue that QuestionsDatabase starts with. Each quiz draws questionCount questions
-- from its pool, so a pool must hold at least questionCount questions. correct: 1 for a correct
-- choice; a question may have more than one.
INSERT INTO `quiz` (`ID`, `englishTitle`, `urduTitle`, `questionCount`) VALUES
(1, 'Para 1: Alif Lam Mim', 'پارہ ۱: الم', 3),
(2, 'Para 2: Sayaqul', 'پارہ ۲: سیقول', 3),
(3, 'Para 3: Tilkar Rusul', 'پارہ ۳: تلک الرسل', 3);

INSERT INTO `question` (`ID`, `quizID`, `englishText`, `urduText`, `shortEnglishText`, `shortUrduText`) VALUES
(101, 1, 'How many verses are in Surah Al-Fatiha?', 'سورۃ الفاتحہ میں کتنی آیات ہیں؟', 'Verses of Al-Fatiha', 'الفاتحہ کی آیات'),
(102, 1, 'Which surah comes first in the Quran?', 'قرآن مجید کی پہلی سورۃ کون سی ہے؟', 'The first surah', 'پہلی سورۃ'),
(103, 1, 'What does the name البقرة mean?', 'البقرۃ کا کیا مطلب ہے؟', 'Meaning of Al-Baqarah', 'البقرۃ کا مطلب'),
(104, 1, 'Who refused to bow down to Adam (AS)?', 'آدم علیہ السلام کو سجدہ کرنے سے کس نے انکار کیا؟', 'Refused to bow', 'سجدے سے انکار'),
(105, 1, 'Which of these are names of Surah Al-Fatiha?', 'ان میں سے کون سے سورۃ الفاتحہ کے نام ہیں؟', 'Names of Al-Fatiha', 'الفاتحہ کے نام'),
(106, 1, 'Who raised the foundations of the Kaaba with Ismail (AS)?', 'اسماعیل علیہ السلام کے ساتھ کعبہ کی بنیادیں کس نے اٹھائیں؟', 'Foundations of the Kaaba', 'کعبہ کی بنیادیں'),
(201, 2, 'Towards which city was the Qibla turned?', 'قبلہ کس شہر کی طرف پھیرا گیا؟', 'The Qibla', 'قبلہ'),
(202, 2, 'In which month was the Quran sent down (2:185)?', 'قرآن کس مہینے میں نازل ہوا؟', 'Month of the Quran', 'نزول قرآن کا مہینہ'),
(203, 2, 'Who killed Jalut (Goliath)?', 'جالوت کو کس نے قتل کیا؟', 'Jalut', 'جالوت'),
(204, 2, 'Which two hills are named among the symbols of Allah (2:158)?', 'کون سی دو پہاڑیاں اللہ کی نشانیوں میں سے ہیں؟', 'Symbols of Allah', 'شعائر اللہ'),
(205, 2, 'Which food is forbidden in 2:173 along with carrion and blood?', 'مردار اور خون کے ساتھ کون سی چیز حرام کی گئی؟', 'Forbidden food', 'حرام کھانا'),
(301, 3, 'Which verse of Al-Baqarah is Ayat al-Kursi?', 'آیت الکرسی سورۃ البقرۃ کی کون سی آیت ہے؟', 'Ayat al-Kursi', 'آیت الکرسی'),
(302, 3, 'Which surah comes after Al-Baqarah?', 'سورۃ البقرۃ کے بعد کون سی سورۃ ہے؟', 'After Al-Baqarah', 'البقرۃ کے بعد'),
(303, 3, 'Who was the guardian of Maryam (AS)?', 'مریم علیہا السلام کی کفالت کس نے کی؟', 'Guardian of Maryam', 'مریم کے کفیل'),
(304, 3, 'Which verse says "There is no compulsion in religion"?', '"دین میں کوئی زبردستی نہیں" کس آیت میں ہے؟', 'No compulsion', 'کوئی زبردستی نہیں'),
(305, 3, 'By the last verse of Al-Baqarah, Allah burdens no soul beyond its...?', 'سورۃ البقرۃ کی آخری آیت کے مطابق اللہ کسی جان پر کس سے زیادہ بوجھ نہیں ڈالتا؟', 'No burden beyond', 'طاقت سے زیادہ بوجھ');

INSERT INTO `choice` (`questionID`, `englishText`, `urduText`, `correct`) VALUES
(101, '5', 'پانچ', 0), (101, '6', 'چھ', 0), (101, '7', 'سات', 1), (101, '8', 'آٹھ', 0),
(102, 'Al-Fatiha', 'الفاتحہ', 1), (102, 'Al-Baqarah', 'البقرۃ', 0), (102, 'Al-Ikhlas', 'الاخلاص', 0), (102, 'An-Nas', 'الناس', 0),
(103, 'The Cow', 'گائے', 1), (103, 'The Bee', 'شہد کی مکھی', 0), (103, 'The Ant', 'چیونٹی', 0), (103, 'The Elephant', 'ہاتھی', 0),
(104, 'Iblis', 'ابلیس', 1), (104, 'Jibril', 'جبرائیل', 0), (104, 'Mikail', 'میکائیل', 0), (104, 'Israfil', 'اسرافیل', 0),
(105, 'Umm al-Kitab', 'ام الکتاب', 1), (105, 'As-Sab'' al-Mathani', 'السبع المثانی', 1), (105, 'Ayat al-Kursi', 'آیت الکرسی', 0), (105, 'Al-Mulk', 'الملک', 0),
(106, 'Ibrahim (AS)', 'ابراہیم علیہ السلام', 1), (106, 'Musa (AS)', 'موسیٰ علیہ السلام', 0), (106, 'Nuh (AS)', 'نوح علیہ السلام', 0), (106, 'Isa (AS)', 'عیسیٰ علیہ السلام', 0),
(201, 'Makkah', 'مکہ', 1), (201, 'Madinah', 'مدینہ', 0), (201, 'Jerusalem', 'بیت المقدس', 0), (201, 'Taif', 'طائف', 0),
(202, 'Ramadan', 'رمضان', 1), (202, 'Shawwal', 'شوال', 0), (202, 'Muharram', 'محرم', 0), (202, 'Rajab', 'رجب', 0),
(203, 'Dawud (AS)', 'داؤد علیہ السلام', 1), (203, 'Talut', 'طالوت', 0), (203, 'Sulaiman (AS)', 'سلیمان علیہ السلام', 0), (203, 'Harun (AS)', 'ہارون علیہ السلام', 0),
(204, 'Safa', 'صفا', 1), (204, 'Marwah', 'مروہ', 1), (204, 'Uhud', 'احد', 0), (204, 'Tur', 'طور', 0),
(205, 'Pork', 'سور کا گوشت', 1), (205, 'Fish', 'مچھلی', 0), (205, 'Honey', 'شہد', 0), (205, 'Milk', 'دودھ', 0),
(301, '255', '۲۵۵', 1), (301, '256', '۲۵۶', 0), (301, '285', '۲۸۵', 0), (301, '286', '۲۸۶', 0),
(302, 'Al-Imran', 'آل عمران', 1), (302, 'An-Nisa', 'النساء', 0), (302, 'Al-Maidah', 'المائدہ', 0), (302, 'Al-Anam', 'الانعام', 0),
(303, 'Zakariya (AS)', 'زکریا علیہ السلام', 1), (303, 'Yahya (AS)', 'یحییٰ علیہ السلام', 0), (303, 'Imran', 'عمران', 0), (303, 'Yusuf (AS)', 'یوسف علیہ السلام', 0),
(304, '2:256', '۲:۲۵۶', 1), (304, '2:255', '۲:۲۵۵', 0), (304, '3:19', '۳:۱۹', 0), (304, '3:85', '۳:۸۵', 0),
(305, 'Its capacity', 'اس کی طاقت', 1), (305, 'Its wealth', 'اس کی دولت', 0), (305, 'Its age', 'اس کی عمر', 0), (305, 'Its family', 'اس کا خاندان', 0);
