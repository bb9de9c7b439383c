-- The bundled database: the build turns this file into asset SyneRio1.db, which
-- SqliteDbhelper.createDataBase() copies on first start. Ids match stubs/service/data.json.
CREATE TABLE continents (id INTEGER PRIMARY KEY, continent_name TEXT, image TEXT);
CREATE TABLE countries (id INTEGER PRIMARY KEY, continent_id INTEGER, has_states INTEGER, image TEXT, name TEXT);
CREATE TABLE states (id INTEGER PRIMARY KEY, name TEXT, country_id INTEGER);
CREATE TABLE cities (id INTEGER PRIMARY KEY, name TEXT, country_id INTEGER, state_id INTEGER);
CREATE TABLE categories (tid INTEGER PRIMARY KEY, vid INTEGER, name TEXT, description TEXT, weight INTEGER, image TEXT);
CREATE TABLE subcategories (tid INTEGER, parent INTEGER);
CREATE TABLE subscribed_cities (city_id INTEGER PRIMARY KEY, city_name TEXT, info TEXT, image TEXT, last_update_date INTEGER);
CREATE TABLE subscribed_cities_places (place_id INTEGER, city_id INTEGER, place_name TEXT, tagline TEXT, place_desc TEXT,
  image TEXT, lat TEXT, lng TEXT, contact_address TEXT, contact_phone TEXT, contact_postcode TEXT, category_id INTEGER,
  menu TEXT, is_sponsor TEXT);
CREATE TABLE subscribed_place_pics (place_id INTEGER, filepath_thumb TEXT, filepath_preview TEXT, image_desc TEXT);
CREATE TABLE itinerary (id INTEGER PRIMARY KEY, place_name TEXT, tag_line TEXT, image TEXT, weight INTEGER,
  destination TEXT, city_name TEXT, cat_id TEXT, city_id TEXT, cat_name TEXT, place_desc TEXT);

INSERT INTO continents VALUES (1, 'Asia', ''), (2, 'Europe', ''), (3, 'North America', ''), (4, 'Africa', '');

INSERT INTO countries VALUES
  (1, 1, 0, '', 'Japan'),
  (2, 1, 1, '', 'India'),
  (3, 1, 0, '', 'South Korea'),
  (4, 2, 0, '', 'France'),
  (5, 2, 0, '', 'Slovenia'),
  (6, 2, 0, '', 'Italy'),
  (7, 3, 1, '', 'United States Of America'),
  (8, 3, 0, '', 'Canada'),
  (9, 4, 0, '', 'Kenya'),
  (10, 4, 0, 'http://www.placeguide.example/files/zambia.png', 'Zambia'),
  (11, 4, 0, '', 'Uganda');

INSERT INTO states VALUES (1, 'Goa', 2), (2, 'Kerala', 2), (3, 'California', 7), (4, 'New York', 7);

INSERT INTO cities VALUES
  (1, 'Tokyo', 1, 0),
  (2, 'Kyoto', 1, 0),
  (3, 'Panaji', 2, 1),
  (4, 'Kochi', 2, 2),
  (5, 'Paris', 4, 0),
  (6, 'Ljubljana', 5, 0),
  (7, 'San Francisco', 7, 3),
  (8, 'Los Angeles', 7, 3),
  (9, 'New York City', 7, 4),
  (10, 'Toronto', 8, 0),
  (11, 'Nairobi', 9, 0);

INSERT INTO categories VALUES
  (10, 1, 'Food', 'Places to eat', 1, ''),
  (11, 1, 'Restaurants', 'Restaurants', 1, ''),
  (12, 1, 'Cafes', 'Cafes', 2, ''),
  (20, 1, 'Shopping', 'Shops and markets', 2, ''),
  (30, 1, 'Accommodation', 'Places to stay', 3, ''),
  (31, 1, 'Hotels', 'Hotels', 1, ''),
  (32, 1, 'Hostels', 'Hostels', 2, ''),
  (40, 1, 'Attractions', 'Things to see', 4, '');

INSERT INTO subcategories VALUES (10, 0), (11, 10), (12, 10), (20, 0), (30, 0), (31, 30), (32, 30), (40, 0);
