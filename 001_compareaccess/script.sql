-- Tabulky a data pro testy (id 1 az 2000). Skript lze spustit opakovane: chybejici tabulky
-- a radky doplni, existujici necha.
CREATE TABLE IF NOT EXISTS zakaznik (
    idzakaznika integer PRIMARY KEY,
    jmeno varchar(50),
    prijmeni varchar(50),
    titulpredjmenem varchar(20),
    titulzajmenem varchar(20),
    adresa varchar(100),
    obec varchar(50),
    psc varchar(5)
);

CREATE TABLE IF NOT EXISTS prepravnimoznost (
    idprepravy integer PRIMARY KEY,
    nazev varchar(50)
);

CREATE TABLE IF NOT EXISTS zamestnanec (
    idzamestnance integer PRIMARY KEY,
    prijmeni varchar(50),
    jmeno varchar(50),
    titulpredjmenem varchar(20),
    titulzajmenem varchar(20),
    datumnarozeni date,
    datumnastupu date,
    adresa varchar(100),
    obec varchar(50),
    psc varchar(5),
    telefon varchar(20),
    email varchar(100),
    plat integer,
    idnadrizeneho integer REFERENCES zamestnanec (idzamestnance),
    nazevpozice varchar(50)
);

CREATE TABLE IF NOT EXISTS objednavka (
    idobjednavky integer PRIMARY KEY,
    casobjednavky timestamp,
    casodeslani timestamp,
    adresa varchar(100),
    mesto varchar(50),
    psc varchar(5),
    idzamestnance integer REFERENCES zamestnanec (idzamestnance),
    jmenoprijemce varchar(50),
    prijmeniprijemce varchar(50),
    telefonprijemce varchar(20),
    idprepravy integer REFERENCES prepravnimoznost (idprepravy),
    idzakaznika integer REFERENCES zakaznik (idzakaznika)
);

INSERT INTO zakaznik
SELECT i, 'Jmeno' || i, 'Prijmeni' || i,
       CASE WHEN i % 2 = 0 THEN 'Ing.' END, CASE WHEN i % 3 = 0 THEN 'Ph.D.' END,
       'Ulice ' || i, 'Obec ' || i, (10000 + i)::text
FROM generate_series(1, 2000) AS i
ON CONFLICT DO NOTHING;

INSERT INTO prepravnimoznost
SELECT i, 'Preprava ' || i
FROM generate_series(1, 5) AS i
ON CONFLICT DO NOTHING;

-- nadrizeny ma id i / 2, zamestnanec 1 nema zadneho, takze kazdy retezec nadrizenych konci
INSERT INTO zamestnanec
SELECT i, 'Prijmeni' || i, 'Jmeno' || i,
       CASE WHEN i % 2 = 0 THEN 'Ing.' END, CASE WHEN i % 3 = 0 THEN 'Ph.D.' END,
       DATE '1960-01-01' + i, DATE '2000-01-01' + i,
       'Ulice ' || i, 'Obec ' || i, (10000 + i)::text, '+420 ' || (600000000 + i),
       'zamestnanec' || i || '@firma.cz', 20000 + i, NULLIF(i / 2, 0), 'Pozice ' || i
FROM generate_series(1, 2000) AS i
ON CONFLICT DO NOTHING;

INSERT INTO objednavka
SELECT i, TIMESTAMP '2020-01-01 08:00' + i * INTERVAL '1 hour',
       TIMESTAMP '2020-01-02 08:00' + i * INTERVAL '1 hour',
       'Ulice ' || i, 'Mesto ' || i, (10000 + i)::text, i,
       'JmenoPrijemce' || i, 'PrijmeniPrijemce' || i, '+420 ' || (700000000 + i),
       i % 5 + 1, 2001 - i
FROM generate_series(1, 2000) AS i
ON CONFLICT DO NOTHING;
